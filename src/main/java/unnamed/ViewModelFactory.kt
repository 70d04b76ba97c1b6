package unnamed

/** The dream pages' view model factory under the name DreamOverviewFragment uses. */
typealias ViewModelFactory = DreamOverviewViewModelFactory

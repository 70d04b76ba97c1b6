package ch.b3nz.lucidity

/** Base of the editor's tabs. */
abstract class BaseEditDreamFragment : BaseFragment()

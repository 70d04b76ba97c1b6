package unnamed;

/**
 * Posted when the user picks another language; a LocaleChangedEvent, so localized screens follow.
 */
public class LanguageChangedEvent extends LocaleChangedEvent {
}

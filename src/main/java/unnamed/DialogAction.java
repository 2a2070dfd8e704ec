package unnamed;

/**
 * Each dialog button view carries one of these as its tag. onClick casts that tag to this type.
 */
public enum DialogAction {

    /* The positive button, fires onPositive(). */
    POSITIVE,
    /* The neutral button, fires onNeutral(). */
    NEUTRAL,
    /* The negative button, fires onNegative(). */
    NEGATIVE

}

package units;

/** A unit system. */
public enum UnitSystem {
    NONE
}

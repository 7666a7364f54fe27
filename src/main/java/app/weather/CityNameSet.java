package app.weather;

import java.util.HashSet;

/** A set of city names. */
public class CityNameSet extends HashSet<String> {
}

/*
 * Mutable bean for one city entry: name, country name, postal code, and a nearby value with its
 * own city id. Setters store their argument unchecked, so each field is null until set, and nearby
 * and nearbyCityId never update each other.
 */
package app.weather;

/** A city of the city list. */
public class City {

    private String nearby;
    private String nearbyCityId;
    private String name;
    private String countryName;
    private String postalCode;

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public String getNearbyCityId() {
        return nearbyCityId;
    }

    public void setNearbyCityId(String nearbyCityId) {
        this.nearbyCityId = nearbyCityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}

package unnamed;

/**
 * A plain holder for place fields. Strings start null and ints start 0 until set, and no setter
 * checks its value.
 */
public class PlaceInfo {
    String name;
    int index;
    int rank;
    String country;
    String region;
    String city;
    String address;

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getIndex() {
        return index;
    }

    public void setRank(int value) {
        rank = value;
    }

    public int getRank() {
        return rank;
    }

    public void setCountry(String value) {
        country = value;
    }

    public String getCountry() {
        return country;
    }

    public void setRegion(String value) {
        region = value;
    }

    public String getRegion() {
        return region;
    }

    public void setCity(String value) {
        city = value;
    }

    public String getCity() {
        return city;
    }

    public void setAddress(String value) {
        address = value;
    }

    public String getAddress() {
        return address;
    }
}

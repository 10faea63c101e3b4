/*
 * Holds one den record as public fields: two string flags, two boolean sign flags and a type
 * string.
 */
package obtatia.com.otter.Models;

public class DenTabModel {

    public String isActive;
    public String isBank;
    public boolean hasSpraints;
    public boolean hasTracks;
    public String type;


    /**
     * Leaves the strings null and the booleans false.
     */
    public DenTabModel(){}

    public DenTabModel(String isActive, String isBank, boolean hasSpraints, boolean hasTracks, String type) {
        this.isActive = isActive;
        this.isBank = isBank;
        this.hasSpraints = hasSpraints;
        this.hasTracks = hasTracks;
        this.type = type;
    }

}

/*
 * Holds one observation record as public fields: a direct-sighting string, a previously-reported
 * flag, and habitat, land-use and other-info strings.
 */
package obtatia.com.otter.Models;

public class ObservationTabModel {

    public String directSighting;
    public boolean previouslyReported;
    public String habitat;
    public String landUse;
    public String otherInfo;

    /**
     * Leaves the strings null and previouslyReported false.
     */
    public ObservationTabModel(){}

    public ObservationTabModel(String directSighting, boolean previouslyReported, String habitat,
                               String landUse, String otherInfo) {
        this.directSighting = directSighting;
        this.previouslyReported = previouslyReported;
        this.habitat = habitat;
        this.landUse = landUse;
        this.otherInfo = otherInfo;
    }
}

/*
 * Aggregates one full sighting: a timestamp, coordinates, date and time strings, up to three image
 * URI and download URL pairs, and the species, observation, den and disturbance records. Each
 * nested record is stored by reference, so this object and whoever built it share the same
 * sub-objects.
 */
package obtatia.com.otter.Models;

public class SightingDetailModel {

    public long timestamp;
    public double latitude;
    public double longitude;
    public String date;
    public String time;
    public String downloadURL1;
    public String imageURI1;
    public String downloadURL2;
    public String imageURI2;
    public String downloadURL3;
    public String imageURI3;

    public SpeciesTabModel speciesTabModel;
    public ObservationTabModel observationTabModel;
    public DenTabModel denTabModel;
    public DisturbanceTabModel disturbanceTabModel;

    /**
     * Leaves every reference null and the numbers zero, so each nested record must be null-checked
     * before use.
     */
    public SightingDetailModel(){}

    /**
     * Parameter order differs from field order: the three image URIs come before the three
     * download URLs, so callers must pass them in that order.
     */
    public SightingDetailModel(long timestamp, double latitude, double longitude, String date,
                               String time, String imageURI1, String imageURI2, String imageURI3,
                               String downloadURL1, String downloadURL2, String downloadURL3,
                               SpeciesTabModel speciesTabModel, ObservationTabModel observationTabModel,
                               DenTabModel denTabModel,
                               DisturbanceTabModel disturbanceTabModel) {

        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.time = time;

        this.downloadURL1 = downloadURL1;
        this.imageURI1 = imageURI1;
        this.downloadURL2 = downloadURL2;
        this.imageURI2 = imageURI2;
        this.downloadURL3 = downloadURL3;
        this.imageURI3 = imageURI3;

        this.speciesTabModel = speciesTabModel;

        this.observationTabModel = observationTabModel;

        this.denTabModel = denTabModel;

        this.disturbanceTabModel = disturbanceTabModel;
    }
}

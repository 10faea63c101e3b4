/*
 * Holds one species record as public fields: a name plus adult, sub-adult and pup counts.
 */
package obtatia.com.otter.Models;

public class SpeciesTabModel {
    public String speciesName;
    public int adultCount = 0;
    public int subAdultCount = 0;
    public int pupCount = 0;


    /**
     * Keeps every count at zero and the name null.
     */
    public SpeciesTabModel(){}

    public SpeciesTabModel(String speciesName, int adultCount, int subAdultCount, int pupCount) {
        this.speciesName = speciesName;
        this.adultCount = adultCount;
        this.subAdultCount = subAdultCount;
        this.pupCount = pupCount;
    }

}

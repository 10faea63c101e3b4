/*
 * List row holding a species image int, a name, and pup, sub-adult and adult counts.
 */
package obtatia.com.otter.Models;

public class SpeciesListContents {

    public int speciesImage;
    public String speciesName;
    public int pups;
    public int subAdults;
    public int adults;

    public SpeciesListContents(int speciesImage, String speciesName){
        this.speciesImage = speciesImage;
        this.speciesName = speciesName;
        // Explicit, although int fields already default to zero.
        this.pups = 0;
        this.subAdults = 0;
        this.adults = 0;
    }
}

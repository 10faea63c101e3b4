/*
 * Gallery entry pairing a name with a thumbnail image id and a main image id, set only by
 * construction and read through getters.
 */
package obtatia.com.otter.Models;

public class GalleryItem {

    private Integer imageId_thumbnail;
    private Integer imageId;
    private String name;

    /**
     * All getters then return null.
     */
    public GalleryItem(){}


    public GalleryItem(String name, Integer imageId_thumbnail, Integer imageId) {
        this.name = name;
        this.imageId_thumbnail = imageId_thumbnail;
        this.imageId = imageId;
    }


    public String getName(){
        return this.name;
    }

    public Integer getImageId(){
        return this.imageId;
    }

    public Integer getImageId_thumbnail() {
        return imageId_thumbnail;
    }
}

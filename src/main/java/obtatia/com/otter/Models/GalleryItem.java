package obtatia.com.otter.Models;

public class GalleryItem {

    /**
     * Field and getter say "thmbnail" while the parameter says "thumbnail"; renaming the getter
     * changes the public API.
     */
    private Integer imageId_thmbnail;
    private Integer imageId;
    private String name;

    public GalleryItem(){}


    public GalleryItem(String name, Integer imageId_thumbnail, Integer imageId) {
        this.name = name;
        this.imageId_thmbnail = imageId_thumbnail;
        this.imageId = imageId;
    }


    public String getName(){
        return this.name;
    }

    public Integer getImageId(){
        return this.imageId;
    }

    public Integer getImageId_thmbnail() {
        return imageId_thmbnail;
    }
}

/*
 * Supplies the image-size directory segment, ending in a slash, that the logo URL builders place
 * before the file name.
 */
package app.payment;

public class ImageSizes {

    public static String getSizePath(){
        return "128/";
    }

}

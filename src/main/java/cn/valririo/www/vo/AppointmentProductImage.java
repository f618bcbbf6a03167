/*
 * Wraps the image URL of an appointment product: the no-argument constructor leaves the URL null,
 * and the other constructor sets it once.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentProductImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public AppointmentProductImage() {
    }

    public AppointmentProductImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Holds the asset list of the dormant screen's images. It reads as null when absent.
 */
package com.daltaro.model;

import com.daltaro.model.festival.Asset;
import java.util.List;

public class DormantStatementImageList extends Entity {
    private static final long serialVersionUID = 7117101860446006413L;
    private List<Asset> imageSet;

    public List<Asset> getImageSet() {
        return imageSet;
    }
}

/*
 * Holds an image Uri with an integer Type and carries no behavior.
 */
package service.suteng.com.suteng.util.model;

import android.net.Uri;

public class ImageModel {
    public int Type;
    public Uri Uri;
}

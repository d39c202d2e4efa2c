package com.gartetor.document;

import android.os.Parcelable;

/**
 * A resource of the content centre (catalogue, channel or web app) that can travel in an Intent.
 */
public interface IResourceInfo extends Parcelable {
}

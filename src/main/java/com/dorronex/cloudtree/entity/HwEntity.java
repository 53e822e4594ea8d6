package com.dorronex.cloudtree.entity;

import java.io.Serializable;

/**
 * Base of the picture entities. Serializable because picture lists travel in Intent extras
 * (FeedImageLook's "extra_data").
 */
public class HwEntity implements Serializable {
}

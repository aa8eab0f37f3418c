package de.greenrobot.daoexample.model;

/**
 * The first picture of a post detail. Nothing reads its members yet.
 */
public class Image {
}

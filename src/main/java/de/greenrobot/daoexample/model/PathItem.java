package de.greenrobot.daoexample.model;

/**
 * One picture of a TopPost. Nothing reads its members yet.
 */
public class PathItem {
}

package de.greenrobot.daoexample.model;

/**
 * The group a GroupDetail belongs to. Nothing reads its members yet.
 */
public class GroupSimpleInfo {
}

package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * Work item of a search result or team. Serializable because SearchContent and Team hold it;
 * nothing reads its members yet.
 */
public class AcgItem implements Serializable {
}

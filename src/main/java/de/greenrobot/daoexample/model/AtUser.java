package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * A user mentioned in a comment. Serializable because DetailComment holds it; nothing reads its
 * members yet.
 */
public class AtUser implements Serializable {
}

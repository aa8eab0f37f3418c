package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * Present when a post or novel is locked; callers only test it for null. Serializable because
 * Novel holds it.
 */
public class Lock implements Serializable {
}

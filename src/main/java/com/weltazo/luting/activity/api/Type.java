/*
 * An empty Serializable class with no fields or methods.
 */
package com.weltazo.luting.activity.api;

import java.io.Serializable;

public class Type implements Serializable {

}

/*
 * An empty marker type that deserializable data classes implement.
 */
package com.pelsator.commons;

public interface Bean {

}

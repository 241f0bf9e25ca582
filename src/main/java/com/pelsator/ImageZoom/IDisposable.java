/*
 * Declares a single dispose hook for objects that release their resources.
 */
package com.pelsator.ImageZoom;

public interface IDisposable {
    void dispose();
}

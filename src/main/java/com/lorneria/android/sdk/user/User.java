/*
 * Empty interface with no members; types may implement it as a marker.
 */
package com.lorneria.android.sdk.user;

public interface User {

}

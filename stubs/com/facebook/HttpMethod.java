/* Stand-in for the Facebook Android SDK's HttpMethod (not served on Maven Central); only GET is used. */
package com.facebook;

public enum HttpMethod {
    GET
}

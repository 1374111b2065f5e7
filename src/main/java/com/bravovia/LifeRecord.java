/*
 * Holds one activity session's start and stop times and IP address.
 */
package com.bravovia;

class LifeRecord {
    String activeStartTime;
    String activeStopTime;
    String ipAddress;
}

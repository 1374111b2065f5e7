/*
 * One error entry parsed from a response's ResultMessage JSON array.
 */
package com.bravovia;

class TecApiErrorMessage {
    String ErrorCode;
    String ErrorMessage;
    String ErrorColumnName;
}

/*
 * An empty class that declares no constants, fields or methods.
 */
package com.lanvenex.transmissionsdk.api.model;

public class TransmissionExceptionCode {
}

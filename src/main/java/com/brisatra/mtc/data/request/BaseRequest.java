/*
 * Common supertype for the request bodies in this package; it declares no members.
 */
package com.brisatra.mtc.data.request;

public class BaseRequest {
}

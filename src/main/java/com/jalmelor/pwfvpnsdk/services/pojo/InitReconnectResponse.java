/*
 * Adds nothing to InitResponse and gives the same fields and behavior a distinct type.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class InitReconnectResponse extends InitResponse {

}

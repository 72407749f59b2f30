package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * The init reply as held by CheckRegistrationData; it adds nothing to InitResponse.
 */
public class InitResponseV2 extends InitResponse {

}

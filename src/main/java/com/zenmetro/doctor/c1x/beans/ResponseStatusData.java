/*
 * Result message and result id, kept as public fields that are read and written directly.
 */
package com.zenmetro.doctor.c1x.beans;

public class ResponseStatusData {

    public String resultMsg;
    public String resultId;
}

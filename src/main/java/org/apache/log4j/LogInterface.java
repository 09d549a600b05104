/*
 * Declares one callback that takes a date string for uploading logs.
 */
package org.apache.log4j;

public interface LogInterface {
    public void  upload(String date);
}

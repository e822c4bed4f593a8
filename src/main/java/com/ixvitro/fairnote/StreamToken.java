/*
 * Lists the token kinds of a streamed structured document, plus an unavailable marker.
 */
package com.ixvitro.fairnote;

public enum StreamToken
{
    START_ARRAY,
    END_ARRAY,
    START_OBJECT,
    END_OBJECT,
    FIELD_NAME,
    VALUE_STRING,
    VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT,
    VALUE_TRUE,
    VALUE_FALSE,
    VALUE_NULL,
    NOT_AVAILABLE;
}

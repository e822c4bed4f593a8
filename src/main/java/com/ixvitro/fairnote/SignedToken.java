/*
 * Subclass of EncryptTask that forwards a JSON web signature header, payload, signature bytes and
 * signed content unchanged.
 */
package com.ixvitro.fairnote;

public class SignedToken extends EncryptTask  {
    public SignedToken(com.google.api.client.json.webtoken.JsonWebSignature.Header 
        header, com.google.api.client.json.webtoken.JsonWebToken.Payload payload, 
        byte[] sign, byte[] contentBytes) 
    {
        super(header, payload, sign, contentBytes);
    }
    
}

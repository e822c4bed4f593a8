/*
 * Token holding text, a delimiter char and start and end positions. appendTo writes only the text
 * and passes the token itself along to the writer.
 */
package com.ixvitro.fairnote;

public final class TokenValue extends TokenBase {
    public String text;
    public char delimiter;
    public int startPos;
    public int endPos;

    @Override // com.ixvitro.fairnote.TokenBase
    public final void appendTo(IndentWriter writer) {
        writer.appendSpannedText(this.text, this);
    }
}

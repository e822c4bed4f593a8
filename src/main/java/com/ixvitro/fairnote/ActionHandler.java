/*
 * Sets fields on the wrapped ActionBuilder message. Each setter first calls ensureMutable, then
 * passes its value to a static ActionBuilder setter: the item is built from a SettingsBuilder, and
 * the option contributes only its header.
 */
package com.ixvitro.fairnote;

public final class ActionHandler extends MessageBuilder {

    public final void selectPosition(int position) {
        ensureMutable();
        ActionBuilder.setPosition((ActionBuilder) this.instance, position);
    }

    public final void selectItem(SettingsBuilder value) {
        ensureMutable();
        ActionBuilder.setItem((ActionBuilder) this.instance, (FileRef) value.build());
    }

    public final void selectOption(ActionOption value) {
        ensureMutable();
        ActionBuilder.setOption((ActionBuilder) this.instance, (Header) value.getHeader());
    }


    public ActionHandler(ProtoMessage message) {
        super(message);
    }

}

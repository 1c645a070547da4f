package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo game SDK's exit callback: the answer to the exit dialog.
 */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}

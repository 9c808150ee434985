/*
 * Input callback that ignores typed text. The entered key is read in VerifyButtonCallback instead.
 */
package unnamed;

final class EmptyInputCallback implements AppDialog.InputCallback {

    @Override
    public void onInput(AppDialog dialog, CharSequence input) {

    }
}

// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs): which button of an AppDialog was pressed.
package unnamed;

public enum DialogAction {
    POSITIVE, NEGATIVE
}

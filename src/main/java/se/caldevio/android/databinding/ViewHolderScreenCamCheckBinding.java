/*
 * Gives typed access to the view_holder_screen_cam_check layout: a ConstraintLayout root with a
 * CardView, a CameraX PreviewView, a camera error group and a permission-denied group, ten bound
 * views in all. The inflate overloads create the layout and pass its root to bind, which searches
 * for each id in turn. bind stops at the first absent id with a NullPointerException naming it,
 * and otherwise casts the root and fills every final field. Binding only finds the views; it
 * neither starts the camera nor decides which group is shown.
 */
package se.caldevio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.caldevio.android.R;

public final class ViewHolderScreenCamCheckBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView camCheckCard;

    /**
     * Found under its own id; the description and icon fields are separate lookups from the root,
     * not searches inside this container.
     */
    @NonNull
    public final LinearLayout cameraErrorContainer;

    @NonNull
    public final AppCompatTextView cameraErrorDescription;

    @NonNull
    public final AppCompatImageView cameraErrorIcon;

    /**
     * A CameraX preview surface; this class only stores it and binds no camera to it.
     */
    @NonNull
    public final PreviewView cameraPreview;

    /**
     * Typed as AppCompatTextView rather than Button; whatever sits under this id must be an
     * AppCompatTextView or bind throws ClassCastException on assignment.
     */
    @NonNull
    public final AppCompatTextView permissionDeniedButton;

    @NonNull
    public final LinearLayout permissionDeniedContainer;

    @NonNull
    public final AppCompatTextView permissionDeniedDescription;

    @NonNull
    public final AppCompatTextView permissionDeniedTitle;

    /**
     * Held as a plain TextView, unlike the AppCompat-typed text fields above.
     */
    @NonNull
    public final TextView startCameraButtonText;

    private ViewHolderScreenCamCheckBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull CardView camCheckCard, @NonNull LinearLayout cameraErrorContainer,
                                            @NonNull AppCompatTextView cameraErrorDescription,
                                            @NonNull AppCompatImageView cameraErrorIcon, @NonNull PreviewView cameraPreview,
                                            @NonNull AppCompatTextView permissionDeniedButton,
                                            @NonNull LinearLayout permissionDeniedContainer,
                                            @NonNull AppCompatTextView permissionDeniedDescription,
                                            @NonNull AppCompatTextView permissionDeniedTitle,
                                            @NonNull TextView startCameraButtonText) {
        this.rootView = rootView;
        this.camCheckCard = camCheckCard;
        this.cameraErrorContainer = cameraErrorContainer;
        this.cameraErrorDescription = cameraErrorDescription;
        this.cameraErrorIcon = cameraErrorIcon;
        this.cameraPreview = cameraPreview;
        this.permissionDeniedButton = permissionDeniedButton;
        this.permissionDeniedContainer = permissionDeniedContainer;
        this.permissionDeniedDescription = permissionDeniedDescription;
        this.permissionDeniedTitle = permissionDeniedTitle;
        this.startCameraButtonText = startCameraButtonText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHolderScreenCamCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHolderScreenCamCheckBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the ConstraintLayout root as the return value, which
        // bind casts; the parent only supplies layout params.
        View root = inflater.inflate(R.layout.view_holder_screen_cam_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHolderScreenCamCheckBinding bind(@NonNull View rootView) {
        // The id of the current lookup is kept so a missing view can be named in the exception.
        int id;
        // Lookups run in alphabetical id order here; each null breaks out with id pointing at that
        // lookup, so later ids are not checked.
        missingId: {
            // Ids here are snake_case while the fields are camelCase, so an error message shows
            // the resource name, e.g. one ending in id/cam_check_card, not the field name.
            id = R.id.cam_check_card;
            CardView camCheckCard = ViewBindings.findChildViewById(rootView, id);
            if (camCheckCard == null) {
                break missingId;
            }

            id = R.id.camera_error_container;
            LinearLayout cameraErrorContainer = ViewBindings.findChildViewById(rootView, id);
            if (cameraErrorContainer == null) {
                break missingId;
            }

            id = R.id.camera_error_description;
            AppCompatTextView cameraErrorDescription = ViewBindings.findChildViewById(rootView, id);
            if (cameraErrorDescription == null) {
                break missingId;
            }

            id = R.id.camera_error_icon;
            AppCompatImageView cameraErrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (cameraErrorIcon == null) {
                break missingId;
            }

            id = R.id.camera_preview;
            PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview == null) {
                break missingId;
            }

            id = R.id.permission_denied_button;
            AppCompatTextView permissionDeniedButton = ViewBindings.findChildViewById(rootView, id);
            if (permissionDeniedButton == null) {
                break missingId;
            }

            id = R.id.permission_denied_container;
            LinearLayout permissionDeniedContainer = ViewBindings.findChildViewById(rootView, id);
            if (permissionDeniedContainer == null) {
                break missingId;
            }

            id = R.id.permission_denied_description;
            AppCompatTextView permissionDeniedDescription = ViewBindings.findChildViewById(rootView, id);
            if (permissionDeniedDescription == null) {
                break missingId;
            }

            id = R.id.permission_denied_title;
            AppCompatTextView permissionDeniedTitle = ViewBindings.findChildViewById(rootView, id);
            if (permissionDeniedTitle == null) {
                break missingId;
            }

            id = R.id.start_camera_button_text;
            TextView startCameraButtonText = ViewBindings.findChildViewById(rootView, id);
            if (startCameraButtonText == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed; the root cast comes last, so a
            // non-ConstraintLayout root fails with ClassCastException rather than the missing-view
            // error.
            return new ViewHolderScreenCamCheckBinding((ConstraintLayout) rootView, camCheckCard,
                    cameraErrorContainer, cameraErrorDescription, cameraErrorIcon, cameraPreview,
                    permissionDeniedButton, permissionDeniedContainer, permissionDeniedDescription,
                    permissionDeniedTitle, startCameraButtonText);
        }
        // For example, a layout missing permission_denied_title reports a name ending in
        // id/permission_denied_title, and start_camera_button_text is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

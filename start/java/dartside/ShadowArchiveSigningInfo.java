/*
 * Shadows the SigningInfo(SigningDetails) constructor. The real constructor runs first, so the
 * platform object is built as on a device. The details' current signers and past signing
 * certificates are then copied into the ShadowSigningInfo state that its getters answer from.
 */
package dartside;

import android.content.pm.SigningDetails;
import android.content.pm.SigningInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's SigningInfo answers only what a test set on it; a SigningInfo the platform builds
 * from a parsed archive's signing details here also reports that archive's signers.
 */
@Implements(value = SigningInfo.class, minSdk = 28)
public class ShadowArchiveSigningInfo extends ShadowSigningInfo {
    @RealObject
    private SigningInfo real;

    @Implementation
    protected void __constructor__(SigningDetails details) {
        Shadow.invokeConstructor(SigningInfo.class, real, ClassParameter.from(SigningDetails.class, details));
        setSignatures(details.getSignatures());
        setPastSigningCertificates(details.getPastSigningCertificates());
    }
}

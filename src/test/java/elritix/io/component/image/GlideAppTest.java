package elritix.io.component.image;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void glideBuildsGlideRequestsAndLoadsUrlsThroughTheAppsOkHttpModule() {
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(GlideApp.with(context).load("http://localhost/cover.png") instanceof GlideRequest);
        List<ModelLoader<GlideUrl, ?>> loaders =
                Glide.get(context).getRegistry().getModelLoaders(new GlideUrl("http://localhost/cover.png"));
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
    }
}

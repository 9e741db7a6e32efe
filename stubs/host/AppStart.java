import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelor.hcis.Activity.MainActivity;
import com.raltelor.hcis.AppTest;
import com.raltelor.hcis.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host here, Robolectric (README): the stand-in server runs on a free
 * loopback port, the app's server setting points at it, LoginActivity logs in the seed user given
 * as -Dhcis.user and -Dhcis.password (19001 / budi123 otherwise), and once MainActivity's Home tab
 * has its figures and the first news picture the texts on screen are printed and a screenshot is written to
 * target/screenshot.png. Surefire runs it only when asked for by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = login(System.getProperty("hcis.user", "19001"), System.getProperty("hcis.password", "budi123"));
        waitFor(() -> !text(main, R.id.tvRkapPerolehanOp).isEmpty() && !text(main, R.id.tvNilaiSaham).isEmpty());
        // the first news row's picture
        waitFor(() -> main.findViewById(R.id.ivGambarBerita) != null
                && ((ImageView) main.findViewById(R.id.ivGambarBerita)).getDrawable() != null);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getTitle());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Static helpers: a shared selection index, and a copy that moves bytes in 1024-byte chunks until
 * read returns −1.
 */
package apps.pictovideo.editor.lazylist;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{

    public static int mSelectedItem = -1; //unselected from the start
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                // Any exception ends the copy quietly, possibly partway; neither stream is closed
                // here.
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }

        catch(Exception ex){}
    }

}

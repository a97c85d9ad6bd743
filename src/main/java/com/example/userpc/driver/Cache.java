/*
 * Keeps bitmaps as lossless PNG files in the app's private files directory and reads them back by
 * file name. Each method builds its path as the directory, "/", and a name. saveImageBitmap and
 * getImageBitmap use the name as given. saveImageBitmap2 appends "_s.png". getImageBitmap2 takes
 * an int and appends "_b.png". Saves never overwrite an existing file, and loads return null
 * instead of throwing.
 */
package com.example.userpc.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Cache {
    /**
     * Absolute path of Context.getFilesDir(), set once in the constructor.
     */
    String CACHE_DIR = "";
    File cacheDir;

    public Cache(Context ctx)
    {
            CACHE_DIR =ctx.getFilesDir().getAbsolutePath();
            cacheDir = new File(CACHE_DIR);
    }

    public boolean saveImageBitmap( Bitmap bmp, String filename )
    {
        File img = new File(CACHE_DIR+"/"+filename);
        boolean saved = true;
        // When the path already exists, even as a directory, nothing is written and true is
        // returned. Saving a different bitmap under a used name therefore keeps the old image and
        // only refreshes its modification time.
        if( img.isFile() || img.exists() )
        {
            img.setLastModified( System.currentTimeMillis() );
        }
        else
        {
            try (FileOutputStream fOut = new FileOutputStream(img))
            {
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            catch(FileNotFoundException fnfex){ saved = false; }
            catch(IOException ioex){ saved = false; }
            // A file that could not be written whole is removed, so that a later save writes it again.
            if( !saved ) img.delete();
        }

        // Returns false when the file could not be written.
        return saved;
    }
    public boolean saveImageBitmap2( Bitmap bmp, String filename )
    {
        // For example, filename "42" becomes "<files dir>/42_s.png".
        File img = new File(CACHE_DIR+"/"+filename+"_s.png");
        boolean saved = true;
        if( img.isFile() || img.exists() )
        {
            img.setLastModified( System.currentTimeMillis() );
        }
        else
        {
            try (FileOutputStream fOut = new FileOutputStream(img))
            {
                saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            catch(FileNotFoundException fnfex){ saved = false; }
            catch(IOException ioex){ saved = false; }
            // A failed or partial write is deleted, so a later call retries the write instead of
            // only touching a broken file.
            if( !saved ) img.delete();
        }

        return saved;
    }

    public Bitmap getImageBitmap(String filename)
    {
        File img = new File(CACHE_DIR+"/"+filename);
        // The result is null if the file is missing or not a regular file, if BitmapFactory cannot
        // decode it, or if decoding runs out of memory.
        if( img.isFile() && img.exists() )
        {
            Bitmap bmp = null;
            try
            {
                bmp = BitmapFactory.decodeFile(CACHE_DIR + "/"+filename);
                if( bmp != null ) return bmp;
            }
            catch( OutOfMemoryError oomerr ){}
        }
        return null;
    }
    public Bitmap getImageBitmap2(int filename)
    {
        // For example, filename 7 reads "<files dir>/7_b.png".
        File img = new File(CACHE_DIR+"/"+filename+"_b.png");
        if( img.isFile() && img.exists() )
        {
            Bitmap bmp = null;
            try
            {
                bmp = BitmapFactory.decodeFile(CACHE_DIR + "/"+filename+"_b.png");
                if( bmp != null ) return bmp;
            }
            catch( OutOfMemoryError oomerr ){}
        }
        return null;
    }
}

/* Stand-in for the NativeImageProcessor library: the native filters cannot be had here, so this
   library only lets System.loadLibrary("NativeImageProcessor") succeed; PhotoProcessing does the work. */

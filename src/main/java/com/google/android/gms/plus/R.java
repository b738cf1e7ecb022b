package com.google.android.gms.plus;

public final class R {

	public static final class drawable {

		public static final int ic_plusone_small_off_client = 0x7f0801ca;
		public static final int ic_plusone_standard_off_client = 0x7f0801cb;
		public static final int ic_plusone_tall_off_client = 0x7f0801cc;
		public static final int ic_plusone_medium_off_client = 0x7f0801c9;

		private drawable() {}
	}

	private R() {}
}

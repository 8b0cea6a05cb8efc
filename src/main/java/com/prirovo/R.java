package com.prirovo;

public final class R {
    public static final class anim {
        public static final int anim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int blue=0x7f050006;
        public static final int dark_orange=0x7f050002;
        public static final int gray=0x7f050005;
        public static final int green=0x7f050007;
        public static final int grey=0x7f050000;
        public static final int transparent_black=0x7f050004;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int back_arrow=0x7f020000;
        public static final int btn_blankbackground=0x7f020001;
        public static final int btn_cityevents=0x7f020002;
        public static final int btn_citynews=0x7f020003;
        public static final int btn_cityservices=0x7f020004;
        public static final int btn_cleanup=0x7f020005;
        public static final int btn_contactinfo=0x7f020006;
        public static final int btn_dropdown=0x7f020007;
        public static final int btn_myneighborhood=0x7f020008;
        public static final int btn_rent=0x7f020009;
        public static final int btn_see_it_report_it=0x7f02000a;
        public static final int btn_submit=0x7f02000b;
        public static final int btn_teetimes=0x7f02000c;
        public static final int btn_teetimes_small=0x7f02000d;
        public static final int btn_use_current_location=0x7f02000e;
        public static final int colors=0x7f02000f;
        public static final int copy_right=0x7f020010;
        public static final int cr_logo_act=0x7f020011;
        public static final int cr_news_now=0x7f020012;
        public static final int district1=0x7f020013;
        public static final int district2=0x7f020014;
        public static final int district3=0x7f020015;
        public static final int district4=0x7f020016;
        public static final int district5=0x7f020017;
        public static final int dotted_background=0x7f020018;
        public static final int email=0x7f020019;
        public static final int forward_arrow=0x7f02001a;
        public static final int golficon=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int icon_cr_news_now=0x7f02001d;
        public static final int icon_hd=0x7f02001e;
        public static final int icon_twitter=0x7f02001f;
        public static final int main_screen=0x7f020020;
        public static final int map_it=0x7f020021;
        public static final int mapicon=0x7f020022;
        public static final int marker=0x7f020023;
        public static final int phone=0x7f020024;
        public static final int splash_screen=0x7f020025;
        public static final int tap_to_add_photo=0x7f020026;
        public static final int toolbarimage=0x7f020027;
        public static final int twitter_icon=0x7f020028;
        public static final int white=0x7f020029;
        public static final int white1=0x7f02002a;
        public static final int white2=0x7f02002b;
    }
    public static final class id {
        public static final int btn_back=0x7f080000;
        public static final int btn_city_events=0x7f08000c;
        public static final int btn_city_news=0x7f08000b;
        public static final int btn_city_rentpavillionparkequipment=0x7f08000e;
        public static final int btn_city_teetimes=0x7f08000d;
        public static final int btn_councilmapit=0x7f08003f;
        public static final int btn_cr_news_now_link=0x7f08001f;
        public static final int btn_first_see_it_report_it=0x7f08001a;
        public static final int btn_fourth_contact=0x7f08001d;
        public static final int btn_list=0x7f080029;
        public static final int btn_map=0x7f08002a;
        public static final int btn_mapit=0x7f08003e;
        public static final int btn_phone=0x7f08003c;
        public static final int btn_second_my_neighborhood=0x7f08001b;
        public static final int btn_submit=0x7f080026;
        public static final int btn_teetimes=0x7f08003d;
        public static final int btn_third_city_events=0x7f08001c;
        public static final int btn_twitter_link=0x7f080020;
        public static final int btn_use_current_location=0x7f080023;
        public static final int btncamera=0x7f080014;
        public static final int btncancel=0x7f080016;
        public static final int btngallery=0x7f080015;
        public static final int cr_logo_act=0x7f080018;
        public static final int edt_email=0x7f080038;
        public static final int edt_from_another_address=0x7f080024;
        public static final int edt_name=0x7f080032;
        public static final int edt_phone=0x7f080035;
        public static final int edt_where_what=0x7f08002d;
        public static final int firstline=0x7f08002e;
        public static final int fourthline=0x7f080030;
        public static final int gridview=0x7f080017;
        public static final int img_arrow=0x7f080009;
        public static final int img_email=0x7f080007;
        public static final int img_map=0x7f080008;
        public static final int img_phone=0x7f080006;
        public static final int innerlayout=0x7f08001e;
        public static final int item_camera=0x7f080040;
        public static final int item_gallery=0x7f080041;
        public static final int layout=0x7f08000f;
        public static final int layout_root=0x7f080013;
        public static final int list_myneighborhood=0x7f080027;
        public static final int list_view_city_dept=0x7f080011;
        public static final int mapview_prirovo=0x7f080022;
        public static final int mapview_myneighborhood=0x7f080028;
        public static final int myImageView=0x7f080012;
        public static final int progressBar=0x7f080025;
        public static final int relative_list_view_items=0x7f080003;
        public static final int rssListView=0x7f080002;
        public static final int secondline=0x7f080033;
        public static final int spinner_dropdownlist=0x7f08002f;
        public static final int tap_to_add_photo=0x7f08002b;
        public static final int thirdline=0x7f080036;
        public static final int txt1=0x7f080010;
        public static final int txt_addr=0x7f080005;
        public static final int txt_copyright=0x7f080021;
        public static final int txt_date=0x7f08000a;
        public static final int txt_header=0x7f080001;
        public static final int txt_info=0x7f08003a;
        public static final int txt_label=0x7f080039;
        public static final int txt_lbl_email=0x7f080037;
        public static final int txt_lbl_name=0x7f080031;
        public static final int txt_lbl_phone=0x7f080034;
        public static final int txt_lbl_where_what=0x7f08002c;
        public static final int txt_main=0x7f080019;
        public static final int txt_miles=0x7f08003b;
        public static final int txt_name=0x7f080004;
    }
    public static final class layout {
        public static final int city_common_newsevents=0x7f030000;
        public static final int city_contact_list_items=0x7f030001;
        public static final int city_list_singleitem=0x7f030002;
        public static final int city_list_singleitem_date=0x7f030003;
        public static final int city_services=0x7f030004;
        public static final int contacts=0x7f030005;
        public static final int councildistrictwebview=0x7f030006;
        public static final int dialog_photo_select=0x7f030007;
        public static final int flash=0x7f030008;
        public static final int gallery_view=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int mapit=0x7f03000b;
        public static final int myneighborhood=0x7f03000c;
        public static final int myneighborhood_list=0x7f03000d;
        public static final int seeitreportit=0x7f03000e;
        public static final int single_list_item_cedar_hills=0x7f03000f;
    }
    public static final class menu {
        public static final int context_menu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int first_btn=0x7f060003;
        public static final int fourth_btn=0x7f060006;
        public static final int hello=0x7f060000;
        public static final int main_text=0x7f060002;
        public static final int second_btn=0x7f060004;
        public static final int third_btn=0x7f060005;
    }
}

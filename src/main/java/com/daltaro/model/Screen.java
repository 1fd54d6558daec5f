/*
 * Models every screen of the app template as one Jackson-polymorphic hierarchy: a screen object is
 * turned into the subclass picked by its "name" value, and each subclass adds its own settings to
 * the shared id, background and tracking. The nested non-screen types (Reference, ChatFeed, the
 * profile appearances, Composer and NetworkLayerSource) are plain Entity values embedded in
 * screens. Colors are exposed two ways: some getters unwrap them to an int through
 * Color.getColor(), others return the Color object itself, so callers must know which form a
 * getter gives. Screens point to each other by id through Reference instead of nesting.
 */
package com.daltaro.model;

import com.daltaro.activities.BumpedPostsActivity;
import com.daltaro.activities.ChangePasswordActivity;
import com.daltaro.activities.EditProfileActivity;
import com.daltaro.model.festival.ButtonColor;
import com.daltaro.model.festival.EndVipButton;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.model.registration.Loading;
import com.daltaro.model.registration.login.LoginEmailAndPassword;
import com.daltaro.model.registration.registration.ProfilePicture;
import com.daltaro.model.registration.registration.RegistrationName;
import com.daltaro.model.registration.reset.ResetPassword;
import com.daltaro.model.registration.reset.ResetToken;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import java.util.List;

/**
 * A screen of the template. The JSON "name" property picks the subclass; each screen carries an id that
 * menus and settings refer to. Subclasses declare the getters that ComponentFacadeHelper reads by
 * reflection, so this class must not.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "name")
@JsonSubTypes({
        // Each entry maps one "name" value to its class. A screen whose name is not listed cannot
        // be mapped to a subclass, and a subclass missing from this list is never produced from
        // JSON, so adding a screen type means adding an entry here.
        @JsonSubTypes.Type(value = LoginEmailAndPassword.class, name = "login.screen"),
        @JsonSubTypes.Type(value = Loading.class, name = "loading.screen"),
        @JsonSubTypes.Type(value = RegistrationName.class, name = "registrationName.screen"),
        @JsonSubTypes.Type(value = ProfilePicture.class, name = "profilePicture.screen"),
        @JsonSubTypes.Type(value = ResetPassword.class, name = "resetPassword.screen"),
        @JsonSubTypes.Type(value = ResetToken.class, name = "resetToken.screen"),
        @JsonSubTypes.Type(value = Screen.StageScreen.class, name = "stage.screen"),
        @JsonSubTypes.Type(value = Screen.ChangePasswordScreen.class, name = "changePassword.screen"),
        @JsonSubTypes.Type(value = Screen.ForumProfileScreen.class, name = "forumProfile.screen"),
        @JsonSubTypes.Type(value = Screen.SettingsScreen.class, name = "settings.screen"),
        @JsonSubTypes.Type(value = Screen.EditProfileScreen.class, name = "editProfile.screen"),
        @JsonSubTypes.Type(value = Screen.ForumScreen.class, name = "forum.screen"),
        @JsonSubTypes.Type(value = Screen.UpvotedPostsScreen.class, name = "upvotedPosts.screen"),
        @JsonSubTypes.Type(value = Screen.VipPayGateScreen.class, name = "vipPaygate.screen")
})
public class Screen extends Entity {
    private static final long serialVersionUID = -4436186521473658124L;
    // The identity that Reference.getReferenceId() values point to; it is null unless the template
    // or the one-argument constructor sets it.
    private String id;
    private Background background;
    private Tracking tracking;

    public String getId() {
        return id;
    }

    public Background getBackground() {
        return background;
    }

    public Tracking getTracking() {
        return tracking;
    }

    // Needed because the public constructor below removes Java's implicit no-argument one. Every
    // nested subclass has only an implicit constructor that calls super(), which would not compile
    // without this one. It leaves all fields null for the deserializer to fill.
    protected Screen() {
    }

    // Makes a screen known only by its id; background and tracking stay null, so callers must
    // handle them being missing.
    public Screen(String screenId) {
        this.id = screenId;
    }

    // A link to another screen by its id. SettingsScreen uses it to name its target screens
    // instead of embedding them.
    public static class Reference extends Entity {
        private String referenceId;

        public String getReferenceId() {
            return referenceId;
        }
    }

    // Feed settings shared by ForumScreen and UpvotedPostsScreen: the URL to load, the upvote kind
    // and the button for adding a new item. Each field is null when the template omits it.
    public static class ChatFeed extends Entity {
        private String url;
        private String upvoteType;
        private NewItemButton newItemButton;

        public String getUrl() {
            return url;
        }

        public String getUpvoteType() {
            return upvoteType;
        }

        public NewItemButton getNewItemButton() {
            return newItemButton;
        }
    }

    // The stage screen carries only the styling of its text post; everything else comes from
    // Screen.
    public static class StageScreen extends Screen {
        private TextPostScreen textPost;

        public TextPostScreen getTextPost() {
            return textPost;
        }
    }

    // Tied to ChangePasswordActivity through ComponentHandlerMapping. Each int color getter calls
    // getColor() on the stored Color, so it throws NullPointerException when the template left
    // that color out; the save button's colors stay wrapped in ButtonColor.
    @ComponentHandlerMapping(ChangePasswordActivity.class)
    public static class ChangePasswordScreen extends Screen {
        private String title;
        private ButtonColor saveButtonColor;
        private Color textFieldHintColor;
        private Color textFieldColor;
        private Font textFieldFont;
        /**
         * Hint texts for the three password fields, in the order current, new, confirmation.
         */
        private String currentHintText;
        private String newHintText;
        private String confirmHintText;
        private Color textFieldContainer;
        private Color textFieldSeparator;

        public String getTitle() {
            return title;
        }

        public ButtonColor getSaveButtonColor() {
            return saveButtonColor;
        }

        public int getTextFieldHintColor() {
            return textFieldHintColor.getColor();
        }

        public int getTextFieldColor() {
            return textFieldColor.getColor();
        }

        public Font getTextFieldFont() {
            return textFieldFont;
        }

        public String getCurrentHintText() {
            return currentHintText;
        }

        public String getNewHintText() {
            return newHintText;
        }

        public String getConfirmHintText() {
            return confirmHintText;
        }

        public int getTextFieldContainer() {
            return textFieldContainer.getColor();
        }

        public int getTextFieldSeparator() {
            return textFieldSeparator.getColor();
        }
    }

    // Profile screen with separate menu accessories and styling for the creator's own profile and
    // for a user's own profile; this class does not choose between the two pairs.
    public static class ForumProfileScreen extends Screen {
        private List<Menu.MenuItem> accessoriesCreatorOwn;
        private List<Menu.MenuItem> accessoriesUserOwn;
        private UserAppearance userAppearance;
        private CreatorAppearance creatorAppearance;

        public List<Menu.MenuItem> getAccessoriesCreatorOwn() {
            return accessoriesCreatorOwn;
        }

        public List<Menu.MenuItem> getAccessoriesUserOwn() {
            return accessoriesUserOwn;
        }

        public UserAppearance getUserAppearance() {
            return userAppearance;
        }

        public CreatorAppearance getCreatorAppearance() {
            return creatorAppearance;
        }

        /**
         * Styling for a user's profile: a header font and color, a secondary text color and the
         * label2 font. The int getters unwrap their Color and fail when it is missing.
         */
        public static class UserAppearance extends Entity {
            private Font header;
            private Color textHeader;
            private Color textSecondary;
            private Font label2;

            public Font getHeader() {
                return header;
            }

            public int getTextHeader() {
                return textHeader.getColor();
            }

            public int getTextSecondary() {
                return textSecondary.getColor();
            }

            public Font getLabel2() {
                return label2;
            }
        }

        /**
         * Creator profile styling that pairs a header font and color with a paragraph font and
         * color; the int getters unwrap their Color in the same way as UserAppearance.
         */
        public static class CreatorAppearance extends Entity {
            private Font header;
            private Color textHeader;
            private Font paragraphFont;
            private Color textParagraph;

            public Font getHeader() {
                return header;
            }

            public int getTextHeader() {
                return textHeader.getColor();
            }

            public Font getParagraphFont() {
                return paragraphFont;
            }

            public int getTextParagraph() {
                return textParagraph.getColor();
            }
        }
    }

    // Holds References to the three screens reachable from settings; each referenceId names a
    // screen by its Screen id.
    public static class SettingsScreen extends Screen {
        private Reference editProfileScreen;
        private Reference upvotedPostsScreen;
        private Reference changePasswordScreen;

        public Reference getEditProfileScreen() {
            return editProfileScreen;
        }

        public Reference getUpvotedPostsScreen() {
            return upvotedPostsScreen;
        }

        public Reference getChangePasswordScreen() {
            return changePasswordScreen;
        }
    }

    // Tied to EditProfileActivity through ComponentHandlerMapping. Hint and text colors are
    // unwrapped to ints, so both must be present in the template.
    @ComponentHandlerMapping(EditProfileActivity.class)
    public static class EditProfileScreen extends Screen {
        private String title;
        private Color hintColor;
        private Color textColor;
        private String saveText;

        public String getTitle() {
            return title;
        }

        public int getHintColor() {
            return hintColor.getColor();
        }

        public int getTextColor() {
            return textColor.getColor();
        }

        public String getSaveText() {
            return saveText;
        }
    }

    // A forum; Scaffold uses this type for both the main forum and the VIP forum. Unlike most
    // screens it returns its title color as a Color object, not an int. It carries its own
    // navigation bar styling, network endpoints, network layer name and chat feed.
    public static class ForumScreen extends Screen {
        private EndVipButton endVipButton;
        private Font fontTitleVip;
        private Color colorTitleVip;
        private String vipTitle;
        private TemplateImage closeButton;
        private Scaffold.NavigationBarAppearance navigationBarAppearance;
        private TemplateImage vipLiveIndicatorIcon;
        private NetworkLayerSource networkLayerSource;
        private NetworkResources networkResources;
        private ChatFeed chatFeed;
        private Composer composer;
        /**
         * A Class value read from the template, which getHandler returns as a raw Class.
         */
        private Class<?> handler;

        public EndVipButton getEndVipButton() {
            return endVipButton;
        }

        public Font getFontTitleVip() {
            return fontTitleVip;
        }

        public Color getColorTitleVip() {
            return colorTitleVip;
        }

        public String getVipTitle() {
            return vipTitle;
        }

        public TemplateImage getCloseButton() {
            return closeButton;
        }

        public Scaffold.NavigationBarAppearance getNavigationBarAppearance() {
            return navigationBarAppearance;
        }

        public TemplateImage getVipLiveIndicatorIcon() {
            return vipLiveIndicatorIcon;
        }

        public NetworkLayerSource getNetworkLayerSource() {
            return networkLayerSource;
        }

        public NetworkResources getNetworkResources() {
            return networkResources;
        }

        public ChatFeed getChatFeed() {
            return chatFeed;
        }

        /**
         * The class that opens this forum on its own, named in the template.
         */
        public Class getHandler() {
            return handler;
        }

        public Composer getComposer() {
            return composer;
        }

        /**
         * Settings for the message input, which are only its hint text.
         */
        public static class Composer extends Entity {
            private String hint;

            public String getHint() {
                return hint;
            }
        }

        /**
         * Names the network layer this forum uses, as a plain string with no checks here.
         */
        public static class NetworkLayerSource extends Entity {
            private String name;

            public String getName() {
                return name;
            }
        }
    }

    // Tied to BumpedPostsActivity through ComponentHandlerMapping. It lists posts through the same
    // ChatFeed shape as ForumScreen.
    @ComponentHandlerMapping(BumpedPostsActivity.class)
    public static class UpvotedPostsScreen extends Screen {
        private String title;
        private Scaffold.NavigationBarAppearance navigationBarAppearance;
        private ChatFeed chatFeed;

        public String getTitle() {
            return title;
        }

        public Scaffold.NavigationBarAppearance getNavigationBarAppearance() {
            return navigationBarAppearance;
        }

        public ChatFeed getChatFeed() {
            return chatFeed;
        }
    }

    // The VIP pay gate that Scaffold holds. The text color and title font stay as Color and Font
    // objects, so null checks are left to the caller.
    public static class VipPayGateScreen extends Screen {
        private String title;
        private String message;
        private String buttonText;
        private Color colorText;
        private Font fontTitle;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getButtonText() {
            return buttonText;
        }

        public Color getColorText() {
            return colorText;
        }

        public Font getFontTitle() {
            return fontTitle;
        }
    }
}

package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.screens.ShopBikeScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopMapScreen;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;

/**
 * Shop item.
 *
 *
 */
public class ShopBikeItem extends Group {
    ButtonLight bikeButton;
    ButtonLight lockButton;
    /**
     * Combined with the bike index, this gives the save key, such as "Bike3", which must match the
     * key passed to UnlockDialog.
     */
    private final String bikeKey = "Bike";
    AbstractScreen screen;

    private FontLabel costLabel;

    private boolean unlocked = false;

    public UnlockDialog purchaseDialog;
	private InfoDialog notEnoughMoneyDialog;

	private int bikeIndex ;
	
	private TextureAtlas shopAtlas;
	private float itemWidth;
	private float itemHeight;
	private float itemX;
	private float itemY;
	/**
     * Create the bike shop item.
     *
     * @param screen        Screen that contains this shop item.
     * @param itemWidth     Width of this item.
     * @param itemHeight    Height of this item.
     * @param itemX         Position X.
     * @param itemY         Position y.
     * @param bikeButton    Button that represents the bike.
     * @param ibike        Bike identifier.
     */
    public ShopBikeItem(AbstractScreen screen, float itemWidth, float itemHeight, float itemX, float itemY, ButtonLight bikeButton, int ibike) {
    	this.itemWidth = itemWidth;
    	this.itemHeight = itemHeight;

    	this.itemX = itemX;
    	this.itemY = itemY;
    	
        this.screen = screen;
        this.bikeButton = bikeButton;
        // Unlock state is read once here; after that it changes only through unlock().
        this.unlocked = SaveData.getInstance().isUnlocked(bikeKey + ibike);
        this.bikeIndex = ibike;
        
        shopAtlas = this.screen.getAssetManager().get("common/shopbike.txt", TextureAtlas.class);
        
        buildUi();
    }

    /**
     * Get the price of the item.
     *
     * @param iBike bike identifier.
     * @return bike price.
     */
    private int priceFor(int iBike) {
        // Any index without a case, including 1, costs 0, so it can always be bought with the
        // coins on hand.
        int price = 0;
        switch (iBike) {
        case 2:
        	price = 7500;
        	break;
        case 5:
        	price = 15000;
        	break;
        case 3:
        	price = 10000;
        	break;
        case 4:
        	price = 10000;
        	break;
        	
        }

        return price;
    }

    /**
     * Build the user interface.
     */
    private void buildUi() {
        // Set the bike item position.
        setPosition(itemX,itemY);   
        
        notEnoughMoneyDialog = new InfoDialog(screen, "You don't enought monney.", shopAtlas);
        // The UnlockDialog gets the same price and save key that this item uses.
        purchaseDialog = new UnlockDialog(screen, "Do you want to buy this bike?", shopAtlas , priceFor(bikeIndex), "Bike"+bikeIndex);
        
        // The lock button is created even for unlocked items, but it is only added to the item
        // when locked.
        lockButton = new ButtonLight(307, 136,shopAtlas.findRegion("lock"),true);
        
        // Set up the bike button (a button with the image of the bike).
        bikeButton.setSize(itemWidth, itemHeight);
        bikeButton.setPosition(0, 0);
        bikeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
           	 GameAssets.getInstance().playButtonSound();
                // The selected bike index is set only after the transition has been started.
                AbstractScreen nextScreen = new ShopMapScreen(screen.getGame(), "Game Screen");
                nextScreen.getStage().addAction(Actions.fadeOut(0));

                AlphaAction out = Actions.fadeOut(1f);
                AlphaAction in = Actions.fadeIn(0.5f);
                screen.getGame().setScreenWithTransition(screen, out, nextScreen, in, true);
                ShopBikeScreen.selectedBike=bikeIndex;
            }
        });
        addActor(bikeButton);

        // If this item is not unlocked then display the locked button.
        if (!unlocked) {
            lockButton.setSize(itemWidth, itemHeight);
            lockButton.setPosition(0, 0);
            lockButton.addListener( new ClickListener(){
            	@Override
            	public void clicked(InputEvent event, float x, float y) {
            		// The check against the coin balance runs at tap time, so coins earned after
            		// the item was built count.
            		if ( SaveData.getInstance().getCheatCoins() >= priceFor(bikeIndex))
            			purchaseDialog.show();
            		else notEnoughMoneyDialog.show();
            	}
            	@Override
            	public boolean touchDown(InputEvent event, float x, float y,
            			int pointer, int button) {
            		return super.touchDown(event, x, y, pointer, button);
            	}
            });
            
            addActor(lockButton);
                        
            costLabel=new FontLabel(screen,"COST: $"+ priceFor(bikeIndex),Color.WHITE);
            // The cost label is centred across the item's width, one unit above its bottom edge.
            costLabel.setPosition(itemWidth/2 - costLabel.getTextBounds().width/2 , 1);
            addActor(costLabel);
            
        }
    }

    /**
     * Unlock the bike item.
     */
    public void unlock() {
        // Removing the lock button lets taps reach the bike button. The cost label stays on the
        // item.
        removeActor(lockButton);
        this.unlocked = true;
    }

    /**
     * On item clicked.
     */
    public void onItemClicked() {
        // If unlocked then open the map shop screen.
        if (unlocked) {
            // This path opens the map shop, but it does not set ShopBikeScreen.selectedBike as a
            // bike button tap does.
            AbstractScreen nextScreen = new ShopMapScreen(screen.getGame(), "ShopMapScreen");
            nextScreen.getStage().addAction(Actions.fadeOut(0));

            AlphaAction out = Actions.fadeOut(1f);
            AlphaAction in = Actions.fadeIn(0.5f);
            screen.getGame().setScreenWithTransition(screen, out, nextScreen, in, true);
        } else {
            // Check if player has enough coins in order to purchase this bike.
            if (SaveData.getInstance().getCheatCoins() >= priceFor(bikeIndex)) {
                // Offer the purchase.
                purchaseDialog.show();
            } else {
                notEnoughMoneyDialog.show();    
            }
        }
    }
    public int getBikeIndex(){
    	return this.bikeIndex;
    }
}
